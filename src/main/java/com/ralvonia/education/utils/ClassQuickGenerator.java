/*
 * Standalone generator, run through main, that writes four Java source skeletons for one feature
 * into a ui subpackage named after TAG in lower case. The skeletons are a contract interface
 * holding nested view and method interfaces, a method class implementing the method one, a
 * presenter typed on both, and a UI class typed on the presenter and implementing the view. Every
 * type name is built from TAG, and each file starts with the shared TIPS header. Each create
 * method builds its text in a StringBuilder and hands it to printContent, which writes it under
 * ROOT.
 */
package com.ralvonia.education.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 描述: 自动生成 Contact/UI/Presenter
 * <p/>    开发者请更改 TAG/VERSION
 * <p/>   TAG 表示将要生成的 Contaner 的标签
 * <p/>   VERSION 表示即将生成的Contaner的版本
 * <p/>   文件在/main/程序源码根目录/ui/(TAG小写)/目录下
 */
public class ClassQuickGenerator {
    /**
     * Changing TAG renames every generated type and the target folder; with Protocol the files are
     * IProtocolContact, ProtocolMethod, ProtocolPresenter and ProtocolUI in a folder named
     * protocol.
     */
    private static final String TAG = "Protocol";
    private static final String LOWER_TAG = TAG.toLowerCase();
    private static final String VERSION = "0.0.1";


    private static final String C_MODEL_NAME = TAG + "Method";
    private static final String C_PRESENTER_NAME = TAG + "Presenter";
    private static final String C_UI_NAME = TAG + "UI";
    private static final String I_CONTACT_NAME = "I" + TAG + "Contact";
    private static final String I_MODEL_NAME = "I" + TAG + "Method";
    private static final String I_VIEW_NAME = "I" + TAG + "View";

    /**
     * Resolved against the working directory, so main must be started from the folder that holds
     * the app module, or the path points elsewhere.
     */
    private static final String ROOT = System.getProperty("user.dir") + "/app/src/main/java/com/ralvonia/education/ui/" + LOWER_TAG;
    private static final boolean OVERRIDE = false;

    /**
     * Javadoc header placed above each generated type; it is built once when the class loads, so
     * all four files carry the same date and VERSION.
     */
    private static final String TIPS;

    static {
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd", Locale.CHINESE);
        String date = format.format(Calendar.getInstance().getTime());
        StringBuilder builder = new StringBuilder();
        builder.append("/**\n")
                .append(" * Created by DevUser on +").append(date).append(".<br>\n")
                .append(" * Project Name : Sample Education<br>\n")
                .append(" * Since : Education_").append(VERSION).append("<br>\n")
                .append(" * Description : <br>\n")
                .append(" * 描述\n")
                .append(" */\n");
        TIPS = builder.toString();
    }


    /**
     * Generation runs only if the target folder is absent, so an existing feature folder is left
     * as it is; remove it to generate again.
     */
    public static void main(String[] args) throws IOException {
        File file = new File(ROOT);
        if (!file.exists()) {
            System.out.println("开始生成");
            // mkdir creates only the last path element, so the parent ui package folder must
            // already exist, otherwise the createNewFile calls below throw IOException.
            file.mkdir();
            createContract();
            createMethod();
            createPresenter();
            createUI();
        }
    }

    /**
     * Writes the contract: an outer interface whose two nested interfaces extend the project's
     * IView and IMethod, left empty for the feature's operations.
     */
    private static void createContract() throws IOException {
        File contractFile = new File(ROOT, I_CONTACT_NAME + ".java");
        contractFile.createNewFile();
        StringBuilder builder = new StringBuilder();
        builder.append("package com.ralvonia.education.ui.").append(LOWER_TAG).append(";").append("\n\n");
        builder.append("import com.ralvonia.education.base.IMethod;\n");
        builder.append("import com.ralvonia.education.base.IView;\n\n");
        builder.append(TIPS);
        builder.append("public interface ").append(I_CONTACT_NAME).append(" {\n");
        builder.append("\tinterface ").append(I_VIEW_NAME).append(" extends IView {\n");
        builder.append("\t\t\n");
        builder.append("\t}\n\n");
        builder.append("\tinterface ").append(I_MODEL_NAME).append(" extends IMethod {\n");
        builder.append("\t\t\n");
        builder.append("\t}\n");
        builder.append("}\n");
        printContent(builder.toString(), contractFile);
    }

    private static void createMethod() throws IOException {
        File modelFile = new File(ROOT, C_MODEL_NAME + ".java");
        modelFile.createNewFile();
        StringBuilder builder = new StringBuilder();
        builder.append("package com.ralvonia.education.ui.").append(LOWER_TAG).append(";").append("\n\n");
        builder.append(TIPS);
        // The method class names the nested interface by its qualified name, so it compiles only
        // beside the generated contract with the same TAG.
        builder.append("public class ").append(C_MODEL_NAME).append(" implements ").append(I_CONTACT_NAME).append(".").append(I_MODEL_NAME).append(" {\n");
        builder.append("\t\n");
        builder.append("}\n");
        printContent(builder.toString(), modelFile);
    }

    private static void createPresenter() throws IOException {
        File presenterFile = new File(ROOT, C_PRESENTER_NAME + ".java");
        presenterFile.createNewFile();
        StringBuilder builder = new StringBuilder();
        builder.append("package com.ralvonia.education.ui.").append(LOWER_TAG).append(";").append("\n\n");
        builder.append("import com.ralvonia.education.base.IPresenter;\n\n");
        builder.append(TIPS);
        // Presenter type arguments are the view then the method interface, and its constructor
        // passes the view to IPresenter.
        builder.append("public class ").append(C_PRESENTER_NAME).append(" extends IPresenter<").append(I_CONTACT_NAME).append(".").append(I_VIEW_NAME).append(",").append(I_CONTACT_NAME).append(".").append(I_MODEL_NAME).append("> {\n\n");
        builder.append("\tpublic ").append(C_PRESENTER_NAME).append("(").append(I_CONTACT_NAME).append(".").append(I_VIEW_NAME).append(" view) {\n");
        builder.append("\t\tsuper(view);\n");
        builder.append("\t}\n");
        builder.append("}\n");
        printContent(builder.toString(), presenterFile);
    }

    private static void createUI() throws IOException {
        File uiFile = new File(ROOT, C_UI_NAME + ".java");
        uiFile.createNewFile();
        StringBuilder builder = new StringBuilder();
        builder.append("package com.ralvonia.education.ui.").append(LOWER_TAG).append(";").append("\n\n");
        builder.append("import android.os.Bundle;\n\n");
        builder.append("import com.ralvonia.education.R;\n");
        builder.append("import com.ralvonia.education.base.BaseUI;\n\n");
        builder.append(TIPS);
        builder.append("public class ").append(C_UI_NAME).append(" extends BaseUI<").append(C_PRESENTER_NAME).append("> implements ").append(I_CONTACT_NAME).append(".").append(I_VIEW_NAME).append(" {\n\n");
        builder.append("\t@Override\n");
        // The generated initUI starts with the ui_login layout and a null presenter until a
        // developer edits it.
        builder.append("\tprotected final void initUI(Bundle savedInstanceState) {\n").
                append("\t\tsetContentView(R.layout.ui_login);\n").
                append("\t\tsetPresenter(null);\n").
                append("\t\tanalyze();\n").
                append("\t\t\n").
                append("\t}\n\n");
        builder.append("}\n");
        printContent(builder.toString(), uiFile);
    }

    private static void printContent(String content, File file) throws FileNotFoundException {
        // Opens the file for overwrite and writes the text in the platform default charset;
        // PrintStream records write errors internally instead of throwing IOException.
        PrintStream printStream = new PrintStream(new FileOutputStream(file));
        printStream.print(content);
        printStream.flush();
        printStream.close();
    }
}
