/*
 * Checks the parameter mapping route of the dd-mapping profile: a control file names a customer
 * number, and the report and the database row are expected to carry values looked up for that
 * number in Excel sheets, CSV files and a database table. prepare builds the temporary folders,
 * the four table files and both database tables during class loading, before dd.dir is registered
 * and the context starts. The database is MariaDB on the loopback address at port 3306, reached
 * through database() both for setup and for checks. awaitReport and documentRows read the report
 * and the written rows back for one customer.
 */
package com.dravanix.camel.route.component;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.dravanix.camel.client.SpringBootMain;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Runs the route of application-dd-mapping.yml on Excel and CSV mapping files and MariaDB tables made here: the mail's
 * customer number picks the rows whose values become the mail's properties, and a row is written for each mail.
 */
@SpringBootTest(classes = SpringBootMain.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("dd-mapping")
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class ParameterMappingRouteTest {

    /**
     * Prepared during class loading so the files and tables exist before the routes start.
     */
    private static final Path DIR = prepare();

    private static Connection database() throws SQLException {
        // Opens a new connection on each call; every caller closes it with try-with-resources.
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dravanix", "dravanix", "dravanix");
    }

    private static Path prepare() {
        try {
            Path dir = Files.createTempDirectory("dd-mapping");
            Files.createDirectories(dir.resolve("mapping"));
            Path tables = Files.createDirectories(dir.resolve("tables"));
            // customers.xls starts with a header row; the numbers are stored as numeric cells.
            writeExcel(tables.resolve("customers.xls"), List.of(
                    List.of("customerId", "name", "city"),
                    List.of(1001, "Acme Corp", "Berlin"),
                    List.of(1002, "Globex", "Paris")));
            // The CSV version of the customer table also has a header row, with different names
            // for the same customers.
            Files.writeString(tables.resolve("customers.csv"), "customerId,name\n1001,ACME Corporation\n1002,Globex Inc\n");
            // Unlike customers.xls, tiers.xls has no header row, and the customer number is in the
            // second column.
            writeExcel(tables.resolve("tiers.xls"), List.of(
                    List.of("gold", 1001, 10),
                    List.of("silver", 1002, 5)));
            // regions.csv also has no header row.
            Files.writeString(tables.resolve("regions.csv"), "1001,EU\n1002,US\n");
            try (Connection connection = database(); Statement statement = connection.createStatement()) {
                // Each table is dropped and recreated, so every run starts with the two contact
                // rows and an empty dd_documents.
                statement.execute("DROP TABLE IF EXISTS dd_customer_contacts");
                statement.execute("CREATE TABLE dd_customer_contacts (customerId VARCHAR(20), contact VARCHAR(100))");
                statement.execute("INSERT INTO dd_customer_contacts VALUES ('1001', 'Jane Doe'), ('1002', 'John Roe')");
                statement.execute("DROP TABLE IF EXISTS dd_documents");
                statement.execute("CREATE TABLE dd_documents (customer VARCHAR(20), customerName VARCHAR(100), "
                        + "contact VARCHAR(100), subject VARCHAR(200))");
            }
            return dir;
        } catch (IOException | SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeExcel(Path path, List<List<Object>> rows) throws IOException {
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = Files.newOutputStream(path)) {
            Sheet sheet = workbook.createSheet();
            for (int r = 0; r < rows.size(); r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows.get(r).size(); c++) {
                    Object value = rows.get(r).get(c);
                    // Numbers become numeric cells holding doubles, so 1001 is stored as 1001.0;
                    // every other value is stored as text.
                    if (value instanceof Number number) {
                        row.createCell(c).setCellValue(number.doubleValue());
                    } else {
                        row.createCell(c).setCellValue(value.toString());
                    }
                }
            }
            workbook.write(out);
        }
    }

    @Autowired
    private ApplicationContext context;

    @DynamicPropertySource
    static void folders(DynamicPropertyRegistry registry) {
        registry.add("dd.dir", DIR::toString);
    }

    /**
     * Waits like the file test: for a non-empty report, then half a second more, and returns its
     * mail node, which is a missing node rather than null when absent.
     */
    private static JsonNode awaitReport(String customer) throws IOException {
        Path path = DIR.resolve("out/" + customer + ".json");
        await().atMost(Duration.ofSeconds(60)).until(() -> Files.exists(path) && Files.size(path) > 0);
        await().pollDelay(Duration.ofMillis(500)).until(() -> true);
        return new ObjectMapper().readTree(path.toFile()).path("mail");
    }

    /**
     * Returns name, contact and subject for each dd_documents row of the customer; an empty list
     * means no row was written.
     */
    private static List<List<String>> documentRows(String customer) throws SQLException {
        List<List<String>> rows = new ArrayList<>();
        try (Connection connection = database();
             ResultSet result = connection.createStatement().executeQuery(
                     "SELECT customerName, contact, subject FROM dd_documents WHERE customer = '" + customer + "'")) {
            while (result.next()) {
                rows.add(List.of(result.getString(1), result.getString(2), result.getString(3)));
            }
        }
        return rows;
    }

    @Test
    void theCustomersValuesAreMappedFromTheFilesAndTheTableAndARowIsWritten() throws IOException, SQLException {
        // The customer number is a string in the control file, while the sheets hold it as a
        // number.
        Files.writeString(DIR.resolve("mapping/order-1001.ctl"), "{\"customer\":\"1001\",\"subject\":\"Order\"}");

        JsonNode mail = awaitReport("1001");
        assertThat(mail.path("customerName").asText()).isEqualTo("Acme Corp");
        assertThat(mail.path("customerCity").asText()).isEqualTo("Berlin");
        assertThat(mail.path("csvName").asText()).isEqualTo("ACME Corporation");
        assertThat(mail.path("tier").asText()).isEqualTo("gold");
        assertThat(mail.path("discount").asInt()).isEqualTo(10);
        assertThat(mail.path("region").asText()).isEqualTo("EU");
        assertThat(mail.path("contact").asText()).isEqualTo("Jane Doe");
        // the column "country" is not in the file: that mapping is skipped, the others are made
        assertThat(mail.has("customerCountry")).isFalse();
        // The written subject is the mail subject, " for " and the region: "Order" and "EU" give
        // "Order for EU".
        assertThat(documentRows("1001")).containsExactly(List.of("Acme Corp", "Jane Doe", "Order for EU"));
    }

    @Test
    void aCustomerMissingFromTheFilesAndTheTableGetsNoMappedValues() throws IOException, SQLException {
        Files.writeString(DIR.resolve("mapping/order-9999.ctl"), "{\"customer\":\"9999\",\"subject\":\"Test\"}");

        JsonNode mail = awaitReport("9999");
        assertThat(mail.path("subject").asText()).isEqualTo("Test");
        for (String mapped : List.of("customerName", "customerCity", "csvName", "tier", "discount", "region", "contact")) {
            assertThat(mail.has(mapped)).as(mapped).isFalse();
        }
        // With no match, the name and contact are written as empty strings and the subject ends in
        // " for " with no region.
        assertThat(documentRows("9999")).containsExactly(List.of("", "", "Test for "));
    }

    @Test
    void aSqlServerDataSourceIsCreatedWithItsDriver() {
        // Checks only the driver class configured on the ddArchive bean.
        assertThat(context.getBean("ddArchive", HikariDataSource.class).getDriverClassName())
                .isEqualTo("com.microsoft.sqlserver.jdbc.SQLServerDriver");
    }
}
