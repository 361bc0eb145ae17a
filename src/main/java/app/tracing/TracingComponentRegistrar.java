/*
 * Rewrites a Firebase registrar's component list so that creating any named component is recorded
 * as an Android trace section with its name. Components without a name pass through unchanged, and
 * the order is kept.
 */
package app.tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
  @Override
  public List processRegistrar(ComponentRegistrar registrar) {
    List components =
        new ArrayList();
    for (Component component : registrar.getComponents()) {
      String name = component.getName();
      if (name != null) {
        // Named components get their factory wrapped in a trace section.
        Component original = component;
        component = component.withFactory(c -> {
					try {
							TraceSections.begin(name);
							return original.getFactory().create(c);
					} finally {
							TraceSections.end();
					}
        });
      }
      components.add(component);
    }
    return components;
  }
}
