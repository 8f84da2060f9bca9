package co.classplus.app.data.model.antmedia;

/** A live class poll's option, as its result row (PollResultItemBinding) holds it. */
public class OptionData {
}
