/*
 * Empty abstract base class over the support-library Fragment; it declares no members of its own.
 */
package selvivio.symptom.checker.app.util.phone;

import android.support.v4.app.Fragment;

public abstract class BaseFlagFragment extends Fragment {

}
