// Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime is not served).
package androidx.databinding;

/**
 * Holds the binding adapters of a layout. No layout here uses a binding adapter, so it declares
 * nothing and every caller hands on null.
 */
public interface DataBindingComponent {
}
