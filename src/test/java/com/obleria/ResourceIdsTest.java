/*
 * For every layout file, compares the R constant compiled into the code with the identifier the
 * runtime resources give for the layout itself and for each resource the layout names. A mismatch
 * fails with the file and reference as its message; a name missing from R throws and errors the
 * test.
 */
package com.obleria;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every resource that the layouts name has the value that R.java, which the code is compiled with, gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void layoutsAndTheirResourcesKeepTheirRValues() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Matches both "@id/x" and "@+id/x"; group 1 is the resource type and group 2 the name.
		// Example: "@+id/but" gives type id and name but.
		Pattern ref = Pattern.compile("@\\+?(id|drawable|string|color|array|layout|style)/(\\w+)");
		int checked = 0;
		for (File layout : new File("src/main/res/layout").listFiles()) {
			String name = layout.getName().replace(".xml", "");
			assertEquals(layout.getName(), R.layout.class.getField(name).getInt(null),
					res.getIdentifier(name, "layout", "com.obleria"));
			Matcher m = ref.matcher(new String(Files.readAllBytes(layout.toPath()), "UTF-8"));
			while (m.find()) {
				// Nested R classes have binary names such as com.obleria.R$id, which Class.forName
				// needs.
				Class<?> type = Class.forName("com.obleria.R$" + m.group(1));
				Field field = type.getField(m.group(2));
				assertEquals(layout.getName() + " " + m.group(), field.getInt(null),
						res.getIdentifier(m.group(2), m.group(1), "com.obleria"));
				checked++;
			}
		}
		// Prints how many references were compared, so an empty match set is visible in the
		// output.
		System.out.println(checked + " resource names checked");
	}
}
