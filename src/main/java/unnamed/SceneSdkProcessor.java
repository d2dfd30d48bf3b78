/*
 * Does no work itself. It names its one supported annotation and its source level, and each
 * round's result is whatever the delegate returns.
 */
package unnamed;

import com.xmiles.sceneadsdk.processor.annotation.SceneSdkDoLaunch;

import java.util.Collections;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

/**
 * Annotation processor for SceneSdkDoLaunch: builds LaunchHandleProcessor from the processing
 * environment and hands each round to it. Named to javac with -processor.
 */
public class SceneSdkProcessor extends AbstractProcessor {
    private LaunchHandleProcessor launchHandleProcessor;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        // init runs before any round, so the delegate exists when process is called; it gets the
        // same four environment tools.
        launchHandleProcessor = new LaunchHandleProcessor(processingEnv.getTypeUtils(), processingEnv.getFiler(),
                processingEnv.getElementUtils(), processingEnv.getMessager());
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return Collections.singleton(SceneSdkDoLaunch.class.getCanonicalName());
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declaring the latest version avoids javac's warning when it runs at a newer source
        // level.
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // The delegate's answer passes straight through; true claims SceneSdkDoLaunch, so later
        // processors skip it.
        return launchHandleProcessor.process(annotations, roundEnv);
    }
}
