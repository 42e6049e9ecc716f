/*
 * Fragment base class whose constructor runs dependency injection on each instance.
 */
package icg.guice;

import androidx.fragment.app.Fragment;

public class GuiceFragment extends Fragment{
    public GuiceFragment() {
        Dependencies.injectDependencies(this);
    }
}
