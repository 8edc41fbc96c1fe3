/*
 * Adds an empty hook that receives a UnitGraph to the progress callbacks.
 */
package units.convert.events;

import app.unit.UnitGraph;

public class GraphListener extends ConversionListener
{
    public void onGraph(UnitGraph graph)
    {

    }
}
