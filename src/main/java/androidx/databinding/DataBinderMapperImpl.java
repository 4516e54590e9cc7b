package androidx.databinding;

/**
 * The mapper DataBindingUtil creates on first use. It merges the app's mapper, which in turn
 * brings in the library adapters' mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.pelvatix.visp.famoney.DataBinderMapperImpl());
  }
}
