/*
 * Registers one mapper in the constructor; every binding lookup then searches the merged set.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this exact name. It merges the app's mapper, which brings
 * in the base adapters mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ir.sysara.DataBinderMapperImpl());
    }
}
