/*
 * Collects a shape's four corner treatments, four corner sizes and four edge styles, then copies
 * them into a new ShapeModel in build. The no-argument constructor starts from round corners of
 * size zero and kind-0 edges. The int constructor leaves everything null. Fields are public, so
 * callers can set them one by one before building, and build can be called more than once.
 */
package unnamed;

public final class ShapeModelBuilder {
    /**
     * One treatment per corner; by default each corner gets its own RoundCornerStyle instance.
     */
    public CornerStyle topLeftCornerTreatment;
    public CornerStyle topRightCornerTreatment;
    public CornerStyle bottomRightCornerTreatment;
    public CornerStyle bottomLeftCornerTreatment;
    /**
     * One size per corner; each defaults to a fixed radius of zero.
     */
    public CornerRadius topLeftCornerSize;
    public CornerRadius topRightCornerSize;
    public CornerRadius bottomRightCornerSize;
    public CornerRadius bottomLeftCornerSize;
    /**
     * One style per edge; each defaults to its own EdgeStyle of kind 0.
     */
    public EdgeStyle topEdge;
    public EdgeStyle rightEdge;
    public EdgeStyle bottomEdge;
    public EdgeStyle leftEdge;

    public ShapeModelBuilder() {
        this.topLeftCornerTreatment = new RoundCornerStyle();
        this.topRightCornerTreatment = new RoundCornerStyle();
        this.bottomRightCornerTreatment = new RoundCornerStyle();
        this.bottomLeftCornerTreatment = new RoundCornerStyle();
        this.topLeftCornerSize = new FixedCornerRadius(0.0f);
        this.topRightCornerSize = new FixedCornerRadius(0.0f);
        this.bottomRightCornerSize = new FixedCornerRadius(0.0f);
        this.bottomLeftCornerSize = new FixedCornerRadius(0.0f);
        this.topEdge = new EdgeStyle((byte) 0);
        this.rightEdge = new EdgeStyle((byte) 0);
        this.bottomEdge = new EdgeStyle((byte) 0);
        this.leftEdge = new EdgeStyle((byte) 0);
    }

    // Leaves every field unset
    public ShapeModelBuilder(int unused) {
    }

    public final ShapeModel build() {
        // Copies references, so the model and the builder share the same style objects.
        // Reassigning a builder field afterwards does not change a model already built. A builder
        // made with the int constructor yields a model whose twelve fields are all null.
        ShapeModel shapeModel = new ShapeModel(0);
        shapeModel.topLeft = this.topLeftCornerTreatment;
        shapeModel.topRight = this.topRightCornerTreatment;
        shapeModel.bottomRight = this.bottomRightCornerTreatment;
        shapeModel.bottomLeft = this.bottomLeftCornerTreatment;
        shapeModel.topLeftCorner = this.topLeftCornerSize;
        shapeModel.topRightCorner = this.topRightCornerSize;
        shapeModel.bottomRightCorner = this.bottomRightCornerSize;
        shapeModel.bottomLeftCorner = this.bottomLeftCornerSize;
        shapeModel.topEdge = this.topEdge;
        shapeModel.rightEdge = this.rightEdge;
        shapeModel.bottomEdge = this.bottomEdge;
        shapeModel.leftEdge = this.leftEdge;
        return shapeModel;
    }

    public final void setAllCornerSizes(float size) {
        // Example: setAllCornerSizes(8f) gives each corner a fixed radius of 8, while treatments
        // and edges stay as they were.
        this.topLeftCornerSize = new FixedCornerRadius(size);
        this.topRightCornerSize = new FixedCornerRadius(size);
        this.bottomRightCornerSize = new FixedCornerRadius(size);
        this.bottomLeftCornerSize = new FixedCornerRadius(size);
    }
}
