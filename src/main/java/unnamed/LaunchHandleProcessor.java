/*
 * Generates the source of com.xmiles.sceneadsdk.adcore.core.launch.HandleDoLaunch from the classes
 * annotated with @SceneSdkDoLaunch. The classes are chained in the order the round returns them:
 * the first becomes the static handle, and each later one is attached to the one before it via
 * setNextLaunchHandle. In the generated code, the field and locals are typed as the topmost
 * superclass below Object of the first annotated class, so every annotated class must share that
 * base. launch forwards to the head of the chain.
 */
package unnamed;

import com.xmiles.sceneadsdk.processor.annotation.SceneSdkDoLaunch;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

public class LaunchHandleProcessor extends BaseProcessor {

    public LaunchHandleProcessor(Types types, Filer filer, Elements elements, Messager messager) {
        super(types, filer, elements, messager);
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        Set<? extends Element> set = roundEnv.getElementsAnnotatedWith(SceneSdkDoLaunch.class);
        // Returning false when nothing is annotated writes no file.
        if (set.size() <= 0) {
            return false;
        }
        String packageName = "";
        String classStandardName = "";
        List<String> list = new ArrayList<>();
        for (Element element : set) {
            if (element.getKind() != ElementKind.CLASS) {
                // A non-class element is reported as an error and skipped; the other classes are
                // still processed.
                messager.printMessage(Diagnostic.Kind.ERROR, String.format("just used in class @%s", SceneSdkDoLaunch.class.getSimpleName()));
                continue;
            }
            TypeElement typeElement = (TypeElement) element;
            // The base type and its package are resolved only from the first valid class, then
            // reused for the import and every declaration.
            if (packageName == null || packageName.equals("")) {
                TypeElement baseE = typeElement;
                // Climbs the superclasses until the next one is Object: e.g. for C extends B
                // extends A, baseE ends as A.
                while (baseE.getSuperclass() != null) {
                    TypeElement superElement = (TypeElement) types.asElement(baseE.getSuperclass());
                    if (!"java.lang.Object".equals(superElement.getQualifiedName().toString())) {
                        baseE = superElement;
                    } else {
                        break;
                    }
                }
                packageName = elements.getPackageOf(baseE).toString();
                classStandardName = baseE.getSimpleName().toString();
            }
            list.add(typeElement.getQualifiedName().toString());
        }
        // Reached empty when every annotated element was something other than a class.
        if (list.isEmpty()) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("package com.xmiles.sceneadsdk.adcore.core.launch;\n");
        builder.append("import android.content.Context;\n");
        // The base type is imported so it can be named by its simple name; handle classes are
        // instantiated by qualified name.
        builder.append(String.format("import %s.%s;\n", packageName, classStandardName));

        final String classNameWrapper = "HandleDoLaunch";
        builder.append(String.format("class %s {\n", classNameWrapper));
        builder.append(String.format("\tprivate static %s sLaunchHandle;\n", classStandardName));
        builder.append("\tpublic static boolean launch(Context context, String paramsString) {\n");
        builder.append("\t\treturn sLaunchHandle.doLaunch(context, paramsString);\n");
        builder.append("\t}\n");

        //构建static静态代码块
        builder.append("\tstatic {\n");
        //构建第一个启动Handle
        builder.append(String.format("\t\tsLaunchHandle = new %s();\n", list.get(0)));

        builder.append(String.format("\t\t%s previousLaunchHandle = sLaunchHandle;\n", classStandardName));
        builder.append(String.format("\t\t%s nextLaunchHandle;\n", classStandardName));
        // For handles H1, H2 and H3 this emits H1.setNextLaunchHandle(H2), then
        // H2.setNextLaunchHandle(H3), with H1 held in sLaunchHandle.
        for (int i = 1; i < list.size(); i++) {
            builder.append(String.format("\t\tnextLaunchHandle = new %s();\n", list.get(i)));
            //构建setNextLaunchHandle代码
            builder.append("\t\tpreviousLaunchHandle.setNextLaunchHandle(nextLaunchHandle);\n");
            builder.append("\t\tpreviousLaunchHandle = nextLaunchHandle;\n\n");
        }

        builder.append("\t}\n").append("}\n");

        try {
            messager.printMessage(Diagnostic.Kind.NOTE, "++++++++++createSourceFile HandleDoLaunch start+++++++++++++");
            // The Filer refuses to create the same type twice, e.g. in a later round; any
            // exception here is printed as a compiler error and false is returned.
            JavaFileObject source = filer.createSourceFile("com.xmiles.sceneadsdk.adcore.core.launch." + classNameWrapper);
            Writer writer = source.openWriter();
            try {
                writer.write(builder.toString());
                writer.flush();
            } finally {
                writer.close();
            }
            messager.printMessage(Diagnostic.Kind.NOTE, "++++++++++createSourceFile HandleDoLaunch end++++++++++++++");
        } catch (Exception e) {
            messager.printMessage(Diagnostic.Kind.ERROR, e.getMessage());
            return false;
        }
        return true;
    }
}
