package route.genie.navigator.Model.Notes;

/**
 * The notes of one object as handed to an INotes listener.
 */
public class Notes {
}
