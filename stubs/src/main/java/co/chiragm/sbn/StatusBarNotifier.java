// Stand-in for StatusBarNotifier (chiragm sbn, not served here): the type only; the app declares a field of it and never uses it.
package co.chiragm.sbn;

public class StatusBarNotifier {
}
