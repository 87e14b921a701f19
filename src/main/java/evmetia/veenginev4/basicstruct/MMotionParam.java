package evmetia.veenginev4.basicstruct;

/**
 * Image motion (pan and zoom) settings passed to and from the native engine.
 */
public class MMotionParam {
}
