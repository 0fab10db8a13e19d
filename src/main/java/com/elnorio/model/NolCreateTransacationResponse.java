/*
 * Reads a nested reply: status holds transactionNo, which carries respCode, respMsg and respData,
 * and respData holds the transaction number string. No level has a default value, so an absent
 * level reads as null.
 */
package com.elnorio.model;

public class NolCreateTransacationResponse {
    private Status status;

    public Status getStatus() { return status; }

    public static class Status {
        private TransactionNo transactionNo;

        public TransactionNo getTransactionNo() { return transactionNo; }
    }

    public static class TransactionNo {
        private String respCode;
        private String respMsg;
        private RespData respData;

        public String getRespCode() { return respCode; }
        public String getRespMsg() { return respMsg; }
        public RespData getRespData() { return respData; }
    }

    public static class RespData {
        private String transactionNo;

        public String getTransactionNo() { return transactionNo; }
    }
}
