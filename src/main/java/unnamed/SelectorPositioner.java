package unnamed;

/** Places a colour selector on its picker (CenterSelectorPositioner: in the middle). */
public interface SelectorPositioner {
    void positionSelector(ColorSelector selector);
}
