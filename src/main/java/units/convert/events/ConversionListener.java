/*
 * Empty progress callbacks; subclasses override only the ones they need.
 */
package units.convert.events;

public class ConversionListener
{
    public void onStart()
    {

    }

    public void onProgress(int percent)
    {

    }

    public void onEnd()
    {

    }
}
