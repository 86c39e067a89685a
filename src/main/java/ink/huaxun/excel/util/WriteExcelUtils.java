package ink.huaxun.excel.util;

import com.alibaba.excel.EasyExcel;

import java.io.File;
import java.util.List;

public class WriteExcelUtils {

    /**
     * Writes the rows under the head class's titles to fileName in the working folder and answers
     * the file's URL.
     */
    public static String writeExcel(String fileName, Class<?> head, List<?> data) {
        File file = new File(fileName).getAbsoluteFile();
        EasyExcel.write(file, head).sheet().doWrite(data);
        // Answers a file: URI, so new File(URI.create(url)) finds the file again.
        return file.toURI().toString();
    }
}
