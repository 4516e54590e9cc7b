package com.pelvatix.visp.famoney.error;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The error of every API call: the server's error body, or one made on the client, which has code
 * 0 (no response, a network failure or an unreadable error body).
 */
public class NMError implements Serializable {

    @SerializedName("code")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("reqId")
    private String mReqId;

    /**
     * The server's short error text, when the error body has one.
     */
    @SerializedName("error")
    private String mError;

    /**
     * Names the request fields the server rejected, if any.
     */
    @SerializedName("details")
    private Details mDetails;

    public NMError(String message) {
        this.mMessage = message;
    }

    public NMError(Throwable throwable) {
        this.mMessage = throwable.getLocalizedMessage();
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getReqId() {
        return mReqId;
    }

    public String getError() {
        return mError;
    }

    public Details getDetails() {
        return mDetails;
    }

    @Override
    public String toString() {
        return "NMError{code=" + mCode + ", message='" + mMessage + "', reqId='" + mReqId + "'}";
    }

    public static class Details implements Serializable {
        @SerializedName("params")
        private List<Parameters> mParams;

        public List<Parameters> getParams() {
            return mParams;
        }
    }

    /**
     * One rejected field: its request name (e.g. "zip") and the text to show for it.
     */
    public static class Parameters implements Serializable {
        @SerializedName("paramName")
        private String mParamName;

        @SerializedName("paramError")
        private String mParamError;

        public String getParamName() {
            return mParamName;
        }

        public String getParamError() {
            return mParamError;
        }
    }
}
