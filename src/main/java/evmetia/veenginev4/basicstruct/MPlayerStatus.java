package evmetia.veenginev4.basicstruct;

/**
 * Status of a player session; mStatus 2 means playing.
 */
public class MPlayerStatus extends MProcessData {
}
