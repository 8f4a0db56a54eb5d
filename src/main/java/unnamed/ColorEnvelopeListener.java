package unnamed;

/** Told the colour under a selector when the user has moved it. */
public interface ColorEnvelopeListener {
    void onColorSelected(ColorEnvelope envelope);
}
