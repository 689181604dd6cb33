/*
 * Declares callbacks for request start and end, results keyed by method name, and exceptions.
 */
package growing.home.data;

public interface IWsdl2CodeEvents {
    void Wsdl2CodeFinished(String methodName, Object Data);
    void Wsdl2CodeStartedRequest();
    void Wsdl2CodeEndedRequest();
    void Wsdl2CodeFinishedWithException(Exception ex);
}
