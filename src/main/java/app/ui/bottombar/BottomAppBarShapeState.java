package app.ui.bottombar;

import app.ui.shape.BaseShapeState;

/**
 * All five fields are primitive floats, so copying fields fully duplicates the state.
 */
public class BottomAppBarShapeState extends BaseShapeState implements Cloneable  {

    public float cutoff;
    public float weight;
    public float scale;
    public float radius;
    public float threshold;

}
