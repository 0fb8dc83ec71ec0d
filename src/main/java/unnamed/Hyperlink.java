/*
 * Node holding a link destination and title, dispatched to a visitor's a0 method.
 */
package unnamed;

public final class Hyperlink extends js0 {

    public String destination;
    public String title;

    @Override
    public final void a(final w35 visitor) {
        visitor.a0(this);
    }

    @Override
    public final String i() {
        return "destination=" + this.destination + ", title=" + this.title;
    }

}
