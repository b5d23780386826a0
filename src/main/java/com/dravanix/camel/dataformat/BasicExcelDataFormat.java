/*
 * Turns the first sheet of a binary xls workbook into a list of rows, each a list of Java cell
 * values, and puts it on the exchange message. unmarshal streams POI's row iterator, and for each
 * row its cell iterator, through getAsJavaClass, which maps cell types to String, Boolean,
 * Integer, BigInteger or Double. Marshalling is not offered, and start and stop do nothing.
 */
package com.dravanix.camel.dataformat;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterators;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.spi.DataFormat;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

/**
 * Simple excel data format, that uses apache poi to read the data from the first sheet of an xls
 * file, and convert it to a List of Type List of Object, which can be processed by the other camel
 * components. Cell values are converted to matching Java types.
 */
@Slf4j
public class BasicExcelDataFormat implements DataFormat {
  /**
   * Wraps a POI iterator in a sequential stream of unknown size with no declared characteristics,
   * so both rows and cells keep sheet order.
   */
  private static <T> Stream<T> getStreamFromIterator(Iterator<T> iterator) {
    return StreamSupport.stream(
        Spliterators.spliteratorUnknownSize(iterator, 0), false);
  }

  @SuppressFBWarnings(
      value = "URV_CHANGE_RETURN_TYPE",
      justification =
          "The only shared superclasses of String, Boolean, Double and Integer are Serializable and Comparable, but it would be very weird for the caller of this class to return one of those. There is also no benefit to using those superclasses. Also it restricts us to use a custom data type, because this would be an api change an might break the logic of a caller")
  private Object getAsJavaClass(HSSFCell cell) {
    switch (cell.getCellType()) {
      case BLANK:
        // Blank cells map to an empty string rather than null, so each list element is non-null.
        return "";

      case BOOLEAN:
        return cell.getBooleanCellValue();

      case STRING:
        return cell.getStringCellValue();

      case NUMERIC:
        // Whole numbers become Integer, or BigInteger outside the int range
        double doubleValue = cell.getNumericCellValue();
        // Checks for a whole number: 3.0 passes, 2.5 fails, NaN fails because NaN never equals
        // itself, and infinity fails the isFinite test, so the last two return as Double.
        boolean isInteger = doubleValue == Math.floor(doubleValue) && Double.isFinite(doubleValue);
        boolean isInIntRange =
            doubleValue >= Integer.MIN_VALUE && doubleValue <= Integer.MAX_VALUE;
        if (isInteger) {
          // Example: 42.0 returns Integer 42, while 3.0E10 exceeds Integer.MAX_VALUE and goes on
          // to the BigInteger branch, giving 30000000000.
          if (isInIntRange) {
            return (int) doubleValue;
          }

          // BigDecimal.valueOf uses the double's decimal string form, so the conversion yields the
          // whole number the double holds.
          return BigDecimal.valueOf(doubleValue).toBigInteger();
        }
        return doubleValue;

      case FORMULA:
      case ERROR:
      default:
        // Formula, error and any other cell types are converted in place to string cells and their
        // text is returned, which changes the cell in the loaded workbook.
        return getAsString(cell);
    }
  }

  private String getAsString(HSSFCell cell) {
    cell.setCellType(CellType.STRING);
    return cell.getStringCellValue();
  }

  @Override
  public void marshal(Exchange exchange, Object graph, OutputStream stream) throws Exception {
    throw new UnsupportedOperationException("Marshall to Excel is currently not supported");
  }

  @Override
  public void start() {}

  @Override
  public void stop() {}

  @Override
  public Object unmarshal(Exchange exchange, InputStream inputStream) throws Exception {
    log.debug(
        "Reading input stream of excel file and resolving data for exchange {}",
        exchange.getExchangeId());

    // The whole stream is parsed into memory before any row is read.
    HSSFWorkbook workbook = new HSSFWorkbook(inputStream);
    // Only sheet zero is read; POI iterates only rows and cells present in the file, so a missing
    // cell adds no placeholder and later values in that row shift left.
    Iterator<Row> rowIterator = workbook.getSheetAt(0).rowIterator();
    List<List<Object>> output =
        getStreamFromIterator(rowIterator)
            .map(
                row ->
                    getStreamFromIterator(row.cellIterator())
                        .map(HSSFCell.class::cast)
                        .map(this::getAsJavaClass)
                        .collect(Collectors.toList()))
            .collect(Collectors.toList());

    // The same list is set as the message body and returned to Camel.
    exchange.getMessage().setBody(output);

    return output;
  }
}
