/*
 * Case manager account that adds nothing to User, so it parses exactly User's JSON keys.
 */
package route.genie.navigator.Model.Login;

public class CaseManager extends User{
}
