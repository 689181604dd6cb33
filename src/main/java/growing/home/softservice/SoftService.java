/*
 * Calls two operations of a SOAP 1.1 web service through ksoap2: one fetches a SoftInfoModel for a
 * version number and platform, and the other fetches a download path string for a platform. Each
 * operation has a blocking method and an Async pair. The blocking method builds the request, sends
 * it to url with timeOut and unpacks the first property of the reply. The Async pair runs that
 * blocking method inside an AsyncTask. Results and errors reach the caller through eventHandler:
 * the async path fires Started and Ended around the call and Finished on a usable result, while
 * faults and exceptions are reported from inside the blocking method.
 */
package growing.home.softservice;

import android.os.AsyncTask;

import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.SoftInfoModel;
import growing.home.data.WS_Enums;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoftService {
	public String NAMESPACE = "http://tempuri.org/";
	public String url = "http://webservice.example/softservice.svc";
	/**
	 * In milliseconds, as HttpTransportSE takes it; the default 20000 is 20 seconds, while the
	 * constructor and setTimeOut take seconds and convert.
	 */
	public int timeOut = 20000;
	public WS_Enums.SoapProtocolVersion soapVersion;

	/**
	 * Receives the request callbacks; the blocking methods skip reporting when it is null, but the
	 * async task callbacks call it directly, so it must be set before any Async method runs.
	 */
	public IWsdl2CodeEvents eventHandler;

	public SoftService() {

	}

	public SoftService(IWsdl2CodeEvents eventListener) {
		this.eventHandler = eventListener;
	}

	public SoftService(IWsdl2CodeEvents eventListener, String url) {
		this.eventHandler = eventListener;
		this.url = url;
	}

	/**
	 * @param in_timeOutInSeconds
	 *            time out in seconds
	 */
	public SoftService(IWsdl2CodeEvents eventListener, String url, int in_timeOutInSeconds) {
		this.eventHandler = eventListener;
		this.url = url;
		// Goes through setTimeOut so the seconds argument is turned into milliseconds.
		setTimeOut(in_timeOutInSeconds);
	}

	/**
	 * @param in_timeOutInSeconds
	 *            time out in seconds
	 */
	public void setTimeOut(int in_timeOutInSeconds) {
		// Example: 30 becomes 30000 ms. There is no range check, so 0 or a negative value goes
		// straight to the next transport, and anything above 2147483 seconds overflows the int.
		this.timeOut = in_timeOutInSeconds * 1000;
	}

	/**
	 * @param url
	 *            URL of the web service
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void GetSoftInfoAsync(final int versionNum, final boolean versionNumSpecified,
			final WS_Enums.E_Plat platNum, final boolean platNumSpecified) throws Exception {
		// Checked here so a missing handler fails with an exception before any background task is
		// created.
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");

		GetSoftInfoAsync(versionNum, versionNumSpecified, platNum, platNumSpecified, null);
	}

	public void GetSoftInfoAsync(final int versionNum, final boolean versionNumSpecified,
			final WS_Enums.E_Plat platNum, final boolean platNumSpecified,
			final List<HeaderProperty> headers) throws Exception {
		// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; the
		// task starts at once and nothing is returned to the caller, so the result arrives only
		// through eventHandler.
		new AsyncTask<Void, Void, SoftInfoModel>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected SoftInfoModel doInBackground(Void... params) {
				return GetSoftInfo(versionNum, versionNumSpecified, platNum, platNumSpecified, headers);
			}

			@Override
			protected void onPostExecute(SoftInfoModel result) {
				eventHandler.Wsdl2CodeEndedRequest();
				// A null result covers fault, exception and empty reply alike; those cases end
				// with Ended only, after any FinishedWithException already sent from the worker
				// thread.
				if (result != null)
					eventHandler.Wsdl2CodeFinished("GetSoftInfo", result);
			}

		}.execute();
	}

	public SoftInfoModel GetSoftInfo(int versionNum, boolean versionNumSpecified, WS_Enums.E_Plat platNum,
			boolean platNumSpecified) {
		return GetSoftInfo(versionNum, versionNumSpecified, platNum, platNumSpecified, null);

	}

	public SoftInfoModel GetSoftInfo(int versionNum, boolean versionNumSpecified, WS_Enums.E_Plat platNum,
			boolean platNumSpecified, List<HeaderProperty> headers) {
		SoftInfoModel retVal = null;

		// dotNet makes ksoap2 namespace-qualify the parameters in the .NET style, and
		// implicitTypes leaves xsi:type attributes off them.
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;

		SoapObject soapReq = new SoapObject("http://tempuri.org/", "GetSoftInfo");

		// Each value is followed by its own boolean Specified element; both are always sent,
		// whatever the flag holds.
		soapReq.addProperty("versionNum", versionNum);
		soapReq.addProperty("versionNumSpecified", versionNumSpecified);
		// A null platNum throws NullPointerException here, outside the try, so it reaches the
		// caller instead of the handler.
		soapReq.addProperty("platNum", platNum.toString());
		soapReq.addProperty("platNumSpecified", platNumSpecified);

		soapEnvelope.setOutputSoapObject(soapReq);

		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);

		try {
			if (headers != null) {
				// The first argument is sent as the SOAPAction; headers, when given, are added to
				// the HTTP request.
				httpTransport.call("http://tempuri.org/ISoftService/GetSoftInfo", soapEnvelope, headers);
			} else {
				httpTransport.call("http://tempuri.org/ISoftService/GetSoftInfo", soapEnvelope);
			}

			// Once call returns, bodyIn holds either the parsed response element or a SoapFault.
			Object retObj = soapEnvelope.bodyIn;

			// A fault is reported but not thrown, so retVal stays null and the caller sees only
			// null.
			if (retObj instanceof SoapFault) {
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(ex);
			} else {
				SoapObject result = (SoapObject) retObj;
				// Property 0 is the operation's result object. An empty reply leaves retVal null,
				// and a first property that is not a SoapObject throws ClassCastException, which
				// the catch below handles.
				if (result.getPropertyCount() > 0) {
					Object obj = result.getProperty(0);
					SoapObject j = (SoapObject) obj;

					retVal = new SoftInfoModel(j);

				}
			}

		} catch (Exception e) {
			// Transport, timeout, parse and cast failures all land here; each is reported once to
			// the handler, if there is one, and null is returned.
			if (eventHandler != null)
				eventHandler.Wsdl2CodeFinishedWithException(e);
			e.printStackTrace();
		}
		return retVal;
	}

	public void GetSoftDownloadPathAsync(final WS_Enums.E_Plat platNum, final boolean platNumSpecified)
			throws Exception {
		// Same guard as GetSoftInfoAsync: a missing handler fails before a task is created.
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetSoftDownloadPathAsync(platNum, platNumSpecified, null);
	}

	public void GetSoftDownloadPathAsync(final WS_Enums.E_Plat platNum, final boolean platNumSpecified,
			final List<HeaderProperty> headers) throws Exception {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected String doInBackground(Void... params) {
				return GetSoftDownloadPath(platNum, platNumSpecified, headers);
			}

			@Override
			protected void onPostExecute(String result) {
				eventHandler.Wsdl2CodeEndedRequest();
				// The synchronous method returns "" rather than null on failure, so an empty
				// result does not fire Finished.
				if (result != null && result.length() > 0)
					eventHandler.Wsdl2CodeFinished("GetSoftDownloadPath", result);
			}

		}.execute();

	}

	public String GetSoftDownloadPath(WS_Enums.E_Plat platNum, boolean platNumSpecified) {
		return GetSoftDownloadPath(platNum, platNumSpecified, null);
	}

	public String GetSoftDownloadPath(WS_Enums.E_Plat platNum, boolean platNumSpecified, List<HeaderProperty> headers) {

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;

		SoapObject soapReq = new SoapObject("http://tempuri.org/", "GetSoftDownloadPath");

		soapReq.addProperty("platNum", platNum.toString());
		soapReq.addProperty("platNumSpecified", platNumSpecified);

		soapEnvelope.setOutputSoapObject(soapReq);

		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);

		try {
			if (headers != null) {
				httpTransport.call("http://tempuri.org/ISoftService/GetSoftDownloadPath", soapEnvelope, headers);
			} else {
				httpTransport.call("http://tempuri.org/ISoftService/GetSoftDownloadPath", soapEnvelope);
			}

			Object retObj = soapEnvelope.bodyIn;

			if (retObj instanceof SoapFault) {
				SoapFault fault = (SoapFault) retObj;
				Exception ex = new Exception(fault.faultstring);
				if (eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(ex);
			} else {
				SoapObject result = (SoapObject) retObj;
				if (result.getPropertyCount() > 0) {
					Object obj = result.getProperty(0);
					// A SoapPrimitive gives its text through toString and a plain String is
					// returned as is; any other value, including null, falls through to the empty
					// string below.
					if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
						SoapPrimitive j = (SoapPrimitive) obj;
						return j.toString();
					} else if (obj != null && obj instanceof String) {
						return (String) obj;
					}
				}
			}

		} catch (Exception e) {
			if (eventHandler != null)
				eventHandler.Wsdl2CodeFinishedWithException(e);
			e.printStackTrace();
		}

		// Every failing path ends here with "" and never with null.
		return "";
	}
}
