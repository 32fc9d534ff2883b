/*
 * Draws its text as a column of lines fitted to the view width and grows the view's height once to
 * hold them. onDraw gets the lines from autoSplit, which returns the text whole when it fits and
 * otherwise has splitLines break it by measured character width. The line list, the running widths
 * and y live in fields that each call resets.
 */
package com.obleria.lview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//自动分行TextView
public class MyTextView extends TextView{
	private String[] lineTexts;
	//内容
		private String mText;
		//画笔
		private Paint mPaint;
		//字体大小
		private float mTextSize;
		//每行的y坐标
		private float y;
		//每行显示的数据
		private List<String> mLines;
	/**
	 * True until the first draw has set the height, so setHeight runs only once.
	 */
	private boolean invalidate = true;

	public MyTextView (Context context) {
		super(context);
		init();
	}

	public MyTextView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * Color and size are copied from the TextView here once; nothing else in this class updates
	 * mPaint.
	 */
	public void init() {
		//设置画笔
		mPaint = new Paint();
		//设置消除锯齿
		mPaint.setAntiAlias(true);
		//设置字体颜色
		mPaint.setColor(getCurrentTextColor());
		//设置字体大小
		mTextSize = getTextSize();
		mPaint.setTextSize(mTextSize);
		//设置字体
		mPaint.setTypeface(Typeface.SERIF);
	}
	/**
	 * 自定义文本开始绘制的x,y坐标
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		//获取FontMetrics
		Paint.FontMetrics fm = mPaint.getFontMetrics(); 
		//获取行高
		float charHeight = fm.descent - fm.ascent;
		//行间距
		float charMargin = 9.0f;
		//每行的Y坐标
		y = charHeight;
		
		//自动换行
		mText = this.getText().toString();
		// The same 5 pixel margin is subtracted in splitLines, so both agree on the usable width.
		String[] texts = autoSplit(mText, mPaint, this.getWidth()-5);
		// Each baseline sits one line height plus 9 pixels below the last; with a line height of
		// 20 and three lines, y ends at 20 + 3 × 29 = 107, so the height becomes 111.
		for (String text : texts) {
			canvas.drawText(text, 0, y, mPaint);
			System.out.println("text:"+text);
			//移动y坐标
			y += charMargin+charHeight;
		}
		canvas.restore();
		if (invalidate) {
			// 根据实际的行数，设置文本框的高度
			this.setHeight((int) y + 4);

			invalidate();
			invalidate = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 自动分行
	 * @param content 需要分行的字符串
	 * @param p 画笔
	 * @param width 显示的宽度
	 * @return 分行后的文本
	 */
	private String[] autoSplit(String content, Paint p, float width) {
		lineTexts = null;
		//测量文本在当前画笔下的宽度
		float textWidth = p.measureText(content);
		
		//当前TextView的宽度是否大于等于 文本在当前画笔下的宽度  是表示不需要换行
		if (textWidth <= width) {
			return new String[]{content};
		}else {
			//设置要显示的数据
			List<String> autoLines = splitLines();
			//设置显示数据的数组大小
			lineTexts = new String[autoLines.size()];
			for (int j = 0; j < autoLines.size(); j++) {
				lineTexts[j] = autoLines.get(j);
			}
			return lineTexts;
		}
	}
	
	//记录已经画过的宽
		float drawedWidth = 0;
		//当前字宽
		float charWidth = 0f;
		
		/**
		 * Reads the view's text again rather than autoSplit's argument, removes all whitespace,
		 * then fills each line until the next character would pass the width less 5.
		 */
		private List<String> splitLines() {
			
			int index = 0;
			drawedWidth = 0;
			mLines = new ArrayList<String>();
			mLines.clear();
			//要显示的字符串
			mText = this.getText().toString();
			if (mText == null)
				return null;
			if (mText != null) {
				Pattern pb = Pattern.compile("\\s*|\t|\r|\n");
				Matcher matcher = pb.matcher(mText);
				mText = matcher.replaceAll("");
			}
			int len = mText.length();// 要显示的字符串的长度
			// 字符串全部转换为字符
			char[] textCharArray = mText.toCharArray();
			for (int i = 0; i < textCharArray.length; i++) {
				//获取第i个字的宽度
				charWidth = mPaint.measureText(textCharArray, i, 1);
				/*
				 * 当前画得宽度小于新画的字的宽度时，需要换行.
				 */
				if (textCharArray[i] == '\n') {
					drawedWidth = 0;
					String substring = mText.substring(index, Math.min(len, i));
					mLines.add(substring);
					index = i;
				} else {
					//当前面宽度小于下一个字的宽度时画行
					if (getWidth() - 5 - drawedWidth < charWidth) {
						drawedWidth = 0;
						String substring = mText
								.substring(index, Math.min(len, i));
						mLines.add(substring);
						index = i;
					}
					//最后一个字时
					if (i == textCharArray.length - 1 && drawedWidth < getWidth()) {
						drawedWidth = 0;
						String substring = mText
								.substring(index, Math.max(len, i));
						mLines.add(substring);
						index = i;
					}

					// 行累加宽
					drawedWidth += charWidth;
				}
			}
			return mLines;
		}
}
