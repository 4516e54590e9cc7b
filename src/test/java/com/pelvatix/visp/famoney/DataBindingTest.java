/*
 * Checks the app's data-binding layer under Robolectric. Each layout the generated app mapper
 * knows is inflated through DataBindingUtil, and every public final field of its binding must be
 * non-null. A second test shows a binding copying a set Alert's message into its text view.
 */
package com.pelvatix.visp.famoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvatix.visp.famoney.databinding.AlertItemHeaderBinding;
import com.pelvatix.visp.famoney.model.Alert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The bound layouts inflate through DataBindingUtil into their bindings, and bindings show what is set. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DataBinderMapper appMapper;

    /** DataBindingUtil starts from the library mapper, which adds the app's. */
    @Before
    public void appMapperIsBuilt() {
        // A fresh mapper for each test, used here only to tell which R.layout entries are bound.
        appMapper = new com.pelvatix.visp.famoney.DataBinderMapperImpl();
    }

    @Test
    public void everyBoundLayoutBindsAllItsViews() throws Exception {
        context.setTheme(R.style.AppTheme);
        int bound = 0;
        for (Field layout : R.layout.class.getFields()) {
            // A bound layout's root carries the tag layout/NAME_0; a zero id means the mapper
            // knows no such layout, so plain layouts are skipped.
            if (appMapper.getLayoutId("layout/" + layout.getName() + "_0") == 0) continue;
            // Attached to a parent, so message_icon_layout (a <merge>) binds its roots as well.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    layout.getInt(null), new FrameLayout(context), true);
            assertNotNull(layout.getName(), binding);
            // Climbs from the generated class to ViewDataBinding, so fields declared in an
            // intermediate base binding class are checked too.
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isPublic(f.getModifiers()) && Modifier.isFinal(f.getModifiers())) {
                        assertNotNull(layout.getName() + "." + f.getName(), f.get(binding));
                    }
                }
            }
            bound++;
        }
        // Counts only the layouts actually bound, so adding or removing a bound layout must change
        // this number.
        assertEquals(88, bound);
    }

    @Test
    public void executeBindingsShowsTheSetAlert() {
        AlertItemHeaderBinding binding = AlertItemHeaderBinding.inflate(LayoutInflater.from(context));
        Alert alert = new Alert();
        alert.setDisplayMessage("Pending transfers");
        binding.setAlert(alert);
        // Bindings are applied later; this runs them now, so message holds the text before the
        // check.
        binding.executePendingBindings();
        assertEquals("Pending transfers", binding.message.getText().toString());
    }
}
