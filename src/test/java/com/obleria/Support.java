/*
 * Helpers the tests share. server starts StubServer and restores its seed data. waitFor drives the
 * main looper until a condition holds. allowLocalActivities and allowCamera patch framework pieces
 * that Robolectric lacks. texts lists what a view tree shows.
 */
package com.obleria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/** What the tests share: the server replacement, waiting for background work, the screen's texts. */
public class Support {

	/** The server replacement, running, with its seed data as it ships. */
	public static StubServer server() {
		StubServer server = StubServer.start();
		// Reset puts the tables back to their seed data, so earlier tests' changes don't leak in.
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) {
		// Gives up after 15 seconds; fail throws an AssertionError, which the first catch rethrows
		// unchanged.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// Runs all tasks already queued on the main looper, which is where background work
				// posts its results.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (RuntimeException | AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lets an ActivityGroup start its children under Robolectric: the framework's launch asks the
	 * package manager about SDK-sandbox activities (behind a feature flag), which Robolectric's
	 * package manager doesn't answer. The flag is turned off for that one question.
	 */
	public static void allowLocalActivities() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> type = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		// The real flags object is kept so that the proxy can forward every other method to it.
		Object real = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		// Only sandboxActivitySdkBasedContext answers false; the replacement stays in the static
		// field after this call, and nothing here restores the original.
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(type.getClassLoader(),
				new Class<?>[] { type }, (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
						? Boolean.FALSE : method.invoke(real, args)));
	}

	/**
	 * The device's MediaStore, as far as a camera intent needs it: the framework hands a file://
	 * output to it on the way out, and a file named for the picture stays that file.
	 */
	public static void allowCamera() {
		// Registers Media as the provider for MediaStore.AUTHORITY, so framework calls to the
		// media store reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Every text that the view tree shows. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; the texts come in depth-first view order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
