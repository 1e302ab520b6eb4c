/*
 * Stand-in for androidx.databinding:databinding-runtime (not served here): the binding component
 * interface; this app declares no binding adapters that need one.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
