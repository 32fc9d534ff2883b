/*
 * Dialog with three dependent wheels built from a list of ProductDetail: the first lists distinct
 * names, the second the distinct two-character gradings for the chosen name, the third the
 * distinct standards for that name and grading. Each wheel's change listener stores its choice and
 * refills the next wheel, so selection flows from province to city to town. The button sends the
 * three choices in the given Message and closes the dialog.
 */
package com.obleria.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.obleria.R;
import com.obleria.entity.DialogCityItem;
import com.obleria.entity.ProductDetail;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PickViewDialog extends Dialog {
    private WheelView province;
    private WheelView city;
    private WheelView town;
    private Button button;
    private String pro, ct, tw;
    private List<String> pros = new ArrayList<String>();
    private List<String> cities = new ArrayList<String>();
    private List<String> towns = new ArrayList<String>();
    private List<DialogCityItem> countyInfo;
    Handler handler = new Handler();
    Context context;
    private List<ProductDetail> list;
    Message message;
    private List<ProductDetail> lists;

    /**
     * Works on copies of the items, so the truncated gradings do not alter the caller's objects.
     */
    public PickViewDialog(Context context, List<ProductDetail> list, Message message) {
        super(context);
        this.context = context;
        lists = new ArrayList<ProductDetail>();
        setContentView(R.layout.wheelview);
        province = (WheelView) findViewById(R.id.province);
        city = (WheelView) findViewById(R.id.city);
        town = (WheelView) findViewById(R.id.town);
        for (int i = 0; i < list.size(); i++) {
            ProductDetail p = new ProductDetail();
            p.Id = list.get(i).Id;
            p.Content = list.get(i).Content;
            String grading = list.get(i).DanGrading;
            if (grading.length() > 0) {
                // Keeps at most the first two characters: a 5-character grading becomes its first
                // 2, a 1-character one is kept, an empty one stays empty.
                grading = grading.substring(0, Math.min(2, grading.length()));
            }
            p.DanGrading = grading;
            p.Name = list.get(i).Name;
            p.Img = list.get(i).Img;
            p.ProductStandard = list.get(i).ProductStandard;
            lists.add(p);
        }
        this.list = lists;
        this.message = message;
        initPickPro();
    }

    private void initPickPro() {
        for (ProductDetail product : this.list) {
            pros.add(product.Name);
        }
        // The HashSet drops duplicate names, but the wheel order then follows the set's iteration,
        // not the input list.
        HashSet h = new HashSet(pros);
        pros.clear();
        pros.addAll(h);
        province.setAdapter(new ArrayWheelAdapter(pros));
        // Listeners are attached before setCurrentItem so that the change it reports, if any,
        // already fills the city wheel.
        province.addChangingListener(new ProListener());
        city.addChangingListener(new CityListener());
        town.addChangingListener(new TownListener());
        // Starts in the middle: with 5 names the index is 5 / 2 = 2.
        province.setCurrentItem(pros.size() / 2);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // pro, ct and tw hold the last values the listeners set, or null if one never
                // fired.
                Bundle b = new Bundle();
                b.putString("name", pro);
                b.putString("duan", ct);
                b.putString("guige", tw);
                message.setData(b);
                message.sendToTarget();
                dismiss();
            }
        });

    }

    public void initPickCity(String pro) {
        cities.clear();
        for (ProductDetail product : this.list) {
            if (product.Name.equals(pro)) {
                // Gradings here are the truncated ones from the constructor, so initPickTown
                // compares against the same truncated values.
                cities.add(product.DanGrading);
            }
        }
        HashSet h = new HashSet(cities);
        cities.clear();
        cities.addAll(h);
        city.setAdapter(new ArrayWheelAdapter(cities));
        city.setCurrentItem(cities.size() / 2);
    }

    public void initPickTown(String pro, String city) {
        towns.clear();
        for (ProductDetail product : this.list) {
            if (product.Name.equals(pro) && product.DanGrading.equals(city)) {
                towns.add(product.ProductStandard);
            }
        }
        HashSet h = new HashSet(towns);
        towns.clear();
        towns.addAll(h);
        town.setAdapter(new ArrayWheelAdapter(towns));
        town.setCurrentItem(towns.size() / 2);
    }

    private class ProListener implements OnWheelChangedListener {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            pro = pros.get(newValue);
            initPickCity(pro);
        }
    }

    private class CityListener implements OnWheelChangedListener {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Uses pro from ProListener, so the name wheel must have changed at least once before
            // this runs.
            ct = cities.get(newValue);
            initPickTown(pro, ct);
        }
    }

    private class TownListener implements OnWheelChangedListener {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            tw = towns.get(newValue);
            System.out.println("tw" + tw);
        }
    }
}
