package oz.client.shape;

import oz.client.page.PageSetup;

/**
 * A laid-out report page: its shapes in drawing order and its page setup.
 */
public class Page extends GroupComponent {
   public Page(PageSetup setup) {
      this.setup = setup;
   }

   public Page() {
      this(new PageSetup());
   }

   public PageSetup getSetup() {
      return setup;
   }

   @Override
   public String getScriptClassName() {
      return "OZCPageCmd";
   }

   /** 1-based page number, given when the page is passed on for output */
   public int number;
   /** true when the page's content is to be merged onto another report's pages */
   public boolean merged;

   private final PageSetup setup;
}
