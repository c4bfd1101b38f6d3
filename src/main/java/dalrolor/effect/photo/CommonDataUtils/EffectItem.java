/*
 * Holds one effect's display label and a selection flag that starts false.
 */
package dalrolor.effect.photo.CommonDataUtils;

public class EffectItem {
    public boolean selected = false;
    public String label;
}
