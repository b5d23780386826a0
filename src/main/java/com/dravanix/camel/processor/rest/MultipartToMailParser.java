package com.dravanix.camel.processor.rest;

import com.dravanix.camel.component.util.RouteSecurityBean;
import com.dravanix.camel.context.StaticBeanLoader;
import com.dravanix.camel.model.datatype.file.FileSystemFile;
import com.dravanix.camel.model.datatype.file.RouteFile;
import com.dravanix.camel.model.datatype.file.TemporaryRouteFile;
import com.dravanix.camel.model.datatype.mail.Mail;
import com.dravanix.camel.model.datatype.mail.MailSecretsHandler;
import com.dravanix.camel.model.datatype.mail.MailStrategy;
import com.dravanix.camel.temp.TemporaryFolderService;
import com.dravanix.sdk.base.api.Constants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Message;
import org.apache.camel.Processor;
import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.DiskFileItemFactory;
import org.apache.commons.fileupload2.core.FileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletFileUpload;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletRequestContext;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.http.ContentDisposition;

@Slf4j
public class MultipartToMailParser implements Processor {

    public static final Charset CHARSET = Constants.Defaults.DEFAULT_CHARSET;
    public static final String BODY = "body";
    public static final String FILE = "file";
    public static final String FILE_PATH = "filePath";

    // Upper bound in bytes for the headers of a single multipart part, so that oversized headers can't exhaust memory
    public static final int MAX_PART_HEADER_SIZE = 8192;

    /**
     * Gets the multipart request of the current message as a list of file items
     * @param message Message, which should contain the multipart data
     * @return The multipart request as a list of file items
     * @throws FileUploadException Exception, which gets thrown by Apache Commons Fileupload,
     * if there is an error reading the multipart body of the request
     */
    protected List<FileItem<?>> findFileItems(Message message) throws FileUploadException {
        final HttpServletRequest httpServletRequest = message.getBody(HttpServletRequest.class);

        final JakartaServletFileUpload fileUpload = new JakartaServletFileUpload(new DiskFileItemFactory.Builder().get());
        fileUpload.setMaxPartHeaderSize(MAX_PART_HEADER_SIZE);

        // Camel has already read the request body into the message, so the parts are parsed from there
        final InputStream body = message.getBody(InputStream.class);
        return fileUpload.parseRequest(new JakartaServletRequestContext(httpServletRequest) {
            @Override
            public InputStream getInputStream() {
                return body;
            }
        });
    }

    /**
     * Gets a file item from the multipart request, that represents an uploaded file, and writes the uploaded file content into a route file.
     * Returns the route file
     * @param fileItem Apache Commons-fileupload file item, that represents the uploaded file
     * @param exchange The exchange, for which we need the route file. This is needed by the temporary folder service
     * @return The file as a route file
     * @throws IOException This exception gets thrown, when there is an error reading the temporary folder
     */
    protected RouteFile getFile(FileItem<?> fileItem, Exchange exchange) throws IOException {
        final String filename = findFilename(fileItem);

        final TemporaryRouteFile targetFile = TemporaryFolderService.getInstance().createTemporaryFile(filename, exchange);

        // Items stored on disk are copied from their file, which is deleted afterwards; all others are streamed
        if (fileItem.isInMemory() || !DiskFileItem.class.isAssignableFrom(fileItem.getClass())) {
            try (final InputStream uploadedFileInputStream = fileItem.getInputStream();
                 final OutputStream outputStream = targetFile.getOutputStream()) {
                IOUtils.copy(uploadedFileInputStream, outputStream);
            }
        } else {
            final Path filePath = ((DiskFileItem) fileItem).getPath();

            try (final OutputStream outputStream = targetFile.getOutputStream()) {
                Files.copy(filePath, outputStream);
                Files.delete(filePath);
            }
        }

        return targetFile;
    }

    /**
     * Gets the sanitized filename of an Apache Commons Fileupload FileItem
     * @param fileItem The Apache Commons Fileupload FileItem, that represents the
     *                 message body part of the multipart, that contains the uploaded file
     * @return The filename of the FileItem, or null, if no filename could be found
     */
    @SuppressFBWarnings(value = "FILE_UPLOAD_FILENAME", justification = "This is a false positive, because escapeFileNameForInvalidCharacters fixes the issue. We also have test cases that make sure there is no path traversal possible")
    protected String findFilename(FileItem<?> fileItem) {
        // If we can't find a file, then we can't get any filename of the file
        if (fileItem == null) {
            return null;
        }

        String filename = null;

        /* Try to find filename */
        {
            if (fileItem.getName() != null) {
                filename = FilenameUtils.getName(fileItem.getName());
            }

            final String contentDisposition = fileItem.getHeaders() == null ? null : fileItem.getHeaders().getHeader("Content-Disposition");
            // Use the Content-Disposition header if no name was found or if it carries an encoded filename*= parameter.
            // A header that can't be parsed only gives a warning and leaves the filename as it is
            if (contentDisposition != null && (filename == null || contentDisposition.contains("filename*="))) {
                try {
                    final ContentDisposition parsedContentDisposition = ContentDisposition.parse(contentDisposition);
                    final String parsedFilename = parsedContentDisposition.getFilename();
                    if (parsedFilename != null) {
                        filename = parsedFilename;
                    }
                } catch (IllegalArgumentException illegalArgumentException) {
                    log.warn("Failed to parse Content-Disposition header: {}", contentDisposition, illegalArgumentException);
                }
            }
        }

        // We can't do anything if we haven't found a filename
        if (filename == null) {
            return null;
        }

        /* Sanitize filename */
        {
            final RouteSecurityBean securityBean = StaticBeanLoader.findBean(RouteSecurityBean.class);
            return securityBean.escapeFileNameForInvalidCharacters(filename);
        }
    }

    @SuppressFBWarnings(value = {"PATH_TRAVERSAL_IN", "CC_CYCLOMATIC_COMPLEXITY"}, justification = "PATH_TRAVERSAL_IN: We do not see this as an attack vector, because anybody, that has access to our routes is an administrator, that is trusted to input correct paths;CC_CYCLOMATIC_COMPLEXITY: Well, we need this big switch case statement here, so we can get each field of the delivery from the multipart. We could create a holder strategy here, but that would bring a complexity we don't really need")
    @Override
    public void process(Exchange exchange) throws Exception {
        final Message in = exchange.getMessage();
        final List<FileItem<?>> fileItems = findFileItems(in);

        final Mail mail = new Mail();

        final StringBuilder debugLog = new StringBuilder("Multipart parser -> ");

        for (FileItem<?> fileItem : fileItems) {
            final String fieldName = fileItem.getFieldName();

            switch (fieldName) {
                case FILE -> {
                    RouteFile routeFile = getFile(fileItem, exchange);
                    mail.setFile(routeFile);
                    debugLog.append("File item with name \"").append(routeFile.getName()).append("\"; ");
                }
                case FILE_PATH -> {
                    final Path path = Paths.get(fileItem.getString(CHARSET));
                    mail.setFile(new FileSystemFile(path));
                    debugLog.append("File path item with path \"").append(path).append("\"; ");
                }
                default -> {
                    final String fileItemValue = fileItem.getString(CHARSET);
                    MailStrategy.getStrategyForPropertyKey(fieldName).set(mail, fileItemValue);
                    final String logValue = MailSecretsHandler.isSecretProperty(fieldName) ? "[REDACTED]" : fileItemValue;
                    debugLog.append("Field item with name \"").append(fieldName).append("\" and value \"").append(logValue).append("\"; ");
                }

            }
        }
        log.debug(debugLog.toString());

        in.setBody(mail);
    }
}
