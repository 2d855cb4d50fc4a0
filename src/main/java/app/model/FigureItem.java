/*
 * Holds one figure id, fixed at construction, with no setter.
 */
package app.model;

public class FigureItem {

    private int figureId;

    public FigureItem(int figureId) {
        this.figureId = figureId;
    }

    public int getFigureId() {
        return figureId;
    }
}
