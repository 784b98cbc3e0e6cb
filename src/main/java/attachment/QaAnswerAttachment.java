/*
 * A mutable answer filled in through setters. Only the answer content can be read back; both
 * fields stay null until they are set.
 */
package attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The option chosen for a question. */
public class QaAnswerAttachment implements MsgAttachment {
    private String answerId;
    private String answerContent;

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswerContent() {
        return answerContent;
    }
}
