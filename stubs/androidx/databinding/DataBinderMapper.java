// Stand-in for androidx.databinding:databinding-runtime's DataBinderMapper (not served here):
// the mappers that a mapper depends on.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
