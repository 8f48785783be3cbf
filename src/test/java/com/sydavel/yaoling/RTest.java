/*
 * Checks every public field of the two hand-written R classes against the resources the app ships.
 * Each field's id must resolve to a resource whose type and entry name match the nested class and
 * field names. The resource must also load in the way its type requires. The total of 12 fields
 * catches an entry added or removed without this test changing.
 */
package com.sydavel.yaoling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.animation.AnimationUtils;

import com.elsalor.yaoling.example.ExampleGameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class RTest {

    @Test
    public void everyFieldOfTheHandWrittenRClassesNamesItsShippedResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int fields = 0;
        // Only nested classes declared in these two R classes are scanned, such as anim and
        // string.
        for (Class<?> r : new Class<?>[]{R.class, org.cocos2dx.lib.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                // getFields returns public fields only; getInt(null) requires each to be a static
                // int, or it throws.
                for (Field f : type.getFields()) {
                    int id = f.getInt(null);
                    // The id in hex is the message of every assertion, so a failure points at the
                    // exact resource.
                    String name = String.format("0x%08x", id);
                    // The expected text is "class/field", for example "string/done", and the
                    // actual text is built from the id.
                    assertEquals(name, type.getSimpleName() + "/" + f.getName(),
                            res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
                    switch (type.getSimpleName()) {
                        case "anim": assertNotNull(name, AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), id)); break;
                        case "string": assertNotNull(name, res.getString(id)); break;
                        // A style has no value to check; applyStyle throws when the id names no
                        // style.
                        case "style": res.newTheme().applyStyle(id, true); break;
                        // Every other type, such as drawable, must load as a drawable.
                        default: assertNotNull(name, res.getDrawable(id, null));
                    }
                    fields++;
                }
            }
        }
        assertEquals(12, fields);
        // The value is checked as well as the name, with the example string "Done".
        assertEquals("Done", res.getString(org.cocos2dx.lib.R.string.done));
    }
}
