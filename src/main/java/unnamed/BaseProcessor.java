/*
 * Each subclass receives the four tools once at construction, in the order Types, Filer, Elements,
 * Messager, and keeps them in final fields. Each round's work happens in process.
 */
package unnamed;

import java.util.Set;

import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

/**
 * Base of the sub-processors that SceneSdkProcessor hands each round to, holding the tools of the
 * processing environment.
 */
public abstract class BaseProcessor {
    protected final Types types;
    protected final Filer filer;
    protected final Elements elements;
    protected final Messager messager;

    public BaseProcessor(Types types, Filer filer, Elements elements, Messager messager) {
        this.types = types;
        this.filer = filer;
        this.elements = elements;
        this.messager = messager;
    }

    /**
     * Following javax.annotation.processing, returning true claims the round's annotations, so
     * later processors are not asked about them.
     */
    public abstract boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv);
}
