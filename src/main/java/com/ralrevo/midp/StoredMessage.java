package com.ralrevo.midp;

public final class StoredMessage {

    int recordId;

    int senderId;

    String dateText;

    java.util.Date date;

    public String title;

    public String body;

    /**
     * Reads sender, date, title and body in that order; the caller reads recordId first. An empty
     * date leaves date null.
     */
    final void load(final DelimitedText msgData) {
        this.senderId = msgData.nextInt();
        this.dateText = msgData.nextToken();
        if ((this.dateText != null) && (!"".equals(this.dateText))) {
            this.date = DelimitedText.parseDate(this.dateText);
        }
        this.title = msgData.nextToken();
        this.body = msgData.nextToken();
    }
}
