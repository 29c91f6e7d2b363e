package androidx.databinding;

/**
 * The component interface that data binding hands to every binding. This app declares no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
