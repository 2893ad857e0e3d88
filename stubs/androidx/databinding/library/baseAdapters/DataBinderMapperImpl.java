// Stand-in for androidx.databinding:databinding-adapters' mapper (not served here): it has no
// layouts and no dependencies.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
