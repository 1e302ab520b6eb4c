/*
 * Registers the app module's mapper as the only child, so every binding lookup passes through that
 * mapper.
 */
package androidx.databinding;

/**
 * The app's root mapper, as the data-binding build step generates it: DataBindingUtil looks it
 * up, and it reaches the app mapper and every mapper that one collects.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.quanorel.seaweed.DataBinderMapperImpl());
    }
}
