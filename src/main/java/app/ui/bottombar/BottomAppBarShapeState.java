/*
 * Edge treatment holding five float fields; no behaviour of its own is shown.
 */
package app.ui.bottombar;

import com.google.android.material.shape.EdgeTreatment;

public class BottomAppBarShapeState extends EdgeTreatment implements Cloneable  {

    public float cutoff;
    public float weight;
    public float scale;
    public float radius;
    public float threshold;

}
