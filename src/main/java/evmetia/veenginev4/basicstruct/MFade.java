package evmetia.veenginev4.basicstruct;

/**
 * Audio fade settings passed to and from the native engine.
 */
public class MFade {
}
