package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: it merges in the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.evnotro.kalimba.DataBinderMapperImpl());
    }
}
