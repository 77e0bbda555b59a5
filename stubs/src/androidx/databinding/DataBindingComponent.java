// Stands in for the androidx.databinding.DataBindingComponent interface that the data-binding build generates (empty: no instance adapters).
package androidx.databinding;

public interface DataBindingComponent {
}
