/*
 * Describes for the API documentation the multipart form that the HTTP API consumer accepts. It is
 * never filled: MultipartToMailParser reads the parts one by one, attaches the "file" and "filePath"
 * parts and stores every other part on the mail through its property key, so fields not listed here
 * become additional properties of the mail.
 */
package com.dravanix.camel.model.datatype.mail;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@Schema(name = "Multipart Mail", description = "Mail given as multipart form data. Each part is stored on the mail under its name; "
        + "parts that are not listed here are stored as additional properties of the mail")
public class RestMultipartMail {

    @ArraySchema(schema = @Schema(type = "string", format = "binary", description = "A file to attach to the mail. May be given several times"))
    private List<byte[]> file;

    @ArraySchema(schema = @Schema(description = "The path of a file on the server to attach to the mail. May be given several times", example = "/data/out/invoice.pdf"))
    private List<String> filePath;

    @Schema(description = "The sender of the mail", example = "sender@company.example")
    private String sender;

    @Schema(description = "The subject of the mail", example = "Invoice")
    private String subject;

    @Schema(description = "The message text of the mail", example = "Please find the invoice attached")
    private String message;

    @Schema(description = "Comma separated addresses of the recipients", example = "recipient@partner.example")
    private String toRecipients;

    @Schema(description = "Comma separated addresses of the recipients in copy")
    private String ccRecipients;

    @Schema(description = "Comma separated addresses of the recipients in blind copy")
    private String bccRecipients;

    @Schema(description = "The security level of the delivery", example = "2")
    private Integer securityLevel;

    @Schema(description = "The time in milliseconds after which the delivery expires")
    private Long expirationPeriod;
}
