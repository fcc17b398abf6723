/*
 * Checks that SpinnerAdapter puts a prompt row in front of a wrapped adapter. Position 0 is the
 * prompt: it has a null item and id -1, is disabled, and is drawn with the given prompt layout.
 * Every later position shifts down by one into the wrapped adapter. In the dropdown the prompt is
 * an empty plain View unless a separate dropdown prompt layout is given. An empty wrapped adapter
 * yields no rows at all, not even the prompt.
 */
package com.bridetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpinnerAdapterTest {

    @Test
    public void promptRowComesBeforeTheWrappedRows() {
        Context context = RuntimeEnvironment.getApplication();
        ViewGroup parent = new FrameLayout(context);
        ArrayAdapter<String> items = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{"a", "b"});
        SpinnerAdapter adapter = new SpinnerAdapter(items, android.R.layout.simple_list_item_2, context);
        // Two wrapped rows plus the prompt give 3.
        assertEquals(3, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertEquals("b", adapter.getItem(2));
        assertEquals(-1, adapter.getItemId(0));
        // Position 2 maps to wrapped position 1, and ArrayAdapter uses the position as its id, so
        // 1.
        assertEquals(1, adapter.getItemId(2));
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertNotNull(adapter.getView(0, null, parent).findViewById(android.R.id.text2));
        assertEquals("a", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        // Exactly View, not a subclass: the prompt takes no visible row in the dropdown when no
        // dropdown layout is given.
        assertEquals(View.class, adapter.getDropDownView(0, null, parent).getClass());
        assertEquals("b", ((TextView) adapter.getDropDownView(2, null, parent)).getText().toString());
        // The extra layout argument is used for the prompt row in the dropdown.
        SpinnerAdapter withDropDown = new SpinnerAdapter(items, android.R.layout.simple_list_item_1,
                android.R.layout.simple_list_item_2, context);
        assertNotNull(withDropDown.getDropDownView(0, null, parent).findViewById(android.R.id.text2));

        SpinnerAdapter empty = new SpinnerAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>()), android.R.layout.simple_list_item_2, context);
        // 0 rather than 1, so with nothing to choose the prompt row is not shown either.
        assertEquals(0, empty.getCount());
        assertTrue(empty.isEmpty());
    }
}
