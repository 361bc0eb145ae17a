/*
 * Checks that a component runtime built with TracingComponentRegistrar as its processor creates
 * each named component inside a trace section carrying that name. An unnamed component is created
 * outside any section.
 */
package app.tracing;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class TracingComponentRegistrarTest {
    /** A named component is created inside its trace section; an unnamed one outside any. */
    @Test
    public void tracesNamedComponents() {
        ShadowTrace.reset();
        // The direct executor Runnable::run keeps all creation on the test thread, so the
        // factories read the current trace sections synchronously.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponentRegistrar(() -> Arrays.asList(
                        Component.builder(String.class).name("x")
                                .factory(c -> ShadowTrace.getCurrentSections().toString()).build(),
                        Component.builder(StringBuilder.class)
                                .factory(c -> new StringBuilder(ShadowTrace.getCurrentSections().toString())).build()))
                .setProcessor(new TracingComponentRegistrar())
                .build();
        // Each factory returns the sections open when it ran, so "[x]" means the String was
        // created inside section "x".
        assertEquals("[x]", runtime.get(String.class));
        assertEquals("[]", runtime.get(StringBuilder.class).toString());
        assertEquals(Arrays.asList("x"), new ArrayList<>(ShadowTrace.getPreviousSections()));
        assertEquals(0, ShadowTrace.getCurrentSections().size());
    }
}
