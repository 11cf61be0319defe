/*
 * Tests the data-binding mapper against the app's layouts. The first test walks every field of
 * R.layout and keeps those whose tag "layout/<name>_0" the mapper resolves back to the same id. It
 * sets each kept layout as an activity's content and checks that each public view field of the
 * binding matches, by camel-cased id name, the view found by that id. The number of such layouts
 * is fixed at 42. The second test checks the mapper's two refusals of a root view: one with no
 * tag, and one tagged for another layout.
 */
package com.sellelia.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(SleepTestRunner.class)
public class DataBinderMapperTest {

    /**
     * Builds the binding field name for a resource id name: split on underscores, keep the first
     * part as is and capitalise the first letter of each later part, e.g. "load_view" gives
     * "loadView".
     */
    private static String fieldName(String idName) {
        StringBuilder name = new StringBuilder();
        for (String part : idName.split("_")) {
            name.append(name.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return name.toString();
    }

    @Test
    public void everyMappedLayoutSetAsContentGivesItsBindingWithTheViewOfEachId() throws Exception {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int layouts = 0;
        for (Field layout : R.layout.class.getFields()) {
            int layoutId = layout.getInt(null);
            // A layout counts only when the mapper maps its "_0" tag to this very id; every other
            // layout is skipped and not counted.
            if (mapper.getLayoutId("layout/" + layout.getName() + "_0") != layoutId) {
                continue;
            }
            layouts++;
            ViewDataBinding binding = DataBindingUtil.setContentView(activity, layoutId);
            assertNotNull(layout.getName(), binding);
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertSame(content.getChildAt(0), binding.getRoot());
            // The view fields are read from the binding's superclass, and only its public ones are
            // checked; each must hold a view with an id whose entry name gives the field's name.
            for (Field field : binding.getClass().getSuperclass().getDeclaredFields()) {
                if (!Modifier.isPublic(field.getModifiers())) {
                    continue;
                }
                View view = (View) field.get(binding);
                String idName = activity.getResources().getResourceEntryName(view.getId());
                assertEquals(layout.getName(), field.getName(), fieldName(idName));
                assertSame(layout.getName() + "." + idName, activity.findViewById(view.getId()), view);
            }
        }
        assertEquals(42, layouts);
    }

    @Test
    public void aRootWithoutItsTagIsRefused() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.userinfo_activity, null);
        // Clearing the tag the inflated layout carries makes the mapper refuse the root with a
        // RuntimeException.
        root.setTag(null);
        try {
            mapper.getDataBinder(null, root, R.layout.userinfo_activity);
            fail("a tagless root was bound");
        } catch (RuntimeException e) {
            assertEquals("view must have a tag", e.getMessage());
        }
        // A tag naming another layout is refused with an IllegalArgumentException whose message
        // names the layout asked for and the tag received.
        root.setTag("layout/set_activity_0");
        try {
            mapper.getDataBinder(null, root, R.layout.userinfo_activity);
            fail("a root of another layout was bound");
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for userinfo_activity is invalid. Received: layout/set_activity_0", e.getMessage());
        }
    }
}
