// The component interface that the data binding compiler generates for each app; this app has no
// binding adapters, so it declares nothing. Written here because this build has no Android Gradle
// plugin to generate it.
package androidx.databinding;

public interface DataBindingComponent {
}
