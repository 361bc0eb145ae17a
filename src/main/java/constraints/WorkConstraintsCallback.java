/*
 * Receives lists of work ids whose constraints were met or changed.
 */
package constraints;

import java.util.List;

public interface WorkConstraintsCallback {

	void onWorkConstraintsMet(List workSpecIds);
	void onWorkChanged(List workSpecIds);
}
