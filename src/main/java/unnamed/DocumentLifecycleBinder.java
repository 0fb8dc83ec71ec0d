/*
 * Wraps a vt5 presenter: release calls g on its a, while refresh calls b on a only when the
 * reference in presenter.b holds a non-null value.
 */
package unnamed;

public final class DocumentLifecycleBinder implements ef5 {
    public final vt5 presenter;

    public DocumentLifecycleBinder(vt5 presenter) {
        this.presenter = presenter;
    }

    public final void release() {
        this.presenter.a.g();
    }

    public final void refresh() {
        vt5 presenter = this.presenter;
        if ((zt5) presenter.b.get() != null) {
            presenter.a.b();
        }
    }
}
